/*
 * Integer codes that DataFetchFactory switches on to pick a fetcher.
 */
package app.datafetch;

public interface FetchType {
    int TYPE_FIRST = 1;
    int TYPE_SECOND = 2;
    int TYPE_FOURTH = 4;
    int TYPE_SEVENTH = 7;
    int TYPE_TWELFTH = 12;
    int TYPE_THIRTEENTH = 13;
}
