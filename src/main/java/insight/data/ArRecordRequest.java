/*
 * The record request that the AR session keeps for the current content and hands to the renderer;
 * ArDataManager only stores it.
 */
package insight.data;

public class ArRecordRequest {
}
