/*
 * A receiver of a package's download and unpacking alone.
 */
package com.netease.insightar.callback;

public abstract class AbsArInsightDownloadAndDecompress implements OnArInsightDataDownloadCallback,
        OnArInsightResourceDecompressCallback {
}
