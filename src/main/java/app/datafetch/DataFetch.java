/*
 * The root of the data fetchers; BaseDataFetch holds all that they share.
 */
package app.datafetch;

public abstract class DataFetch {
}
