/*
 * Identifies the library request whose outcome an EventCallback receives. The callbacks only pass
 * it on, so it carries nothing yet.
 */
package cloud.ellazo.task;

public class LibraryRequestInfo {
}
