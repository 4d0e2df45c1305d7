package app.database;

/**
 * What the scanner app returned: the decoded text and its barcode format (both null when the scan
 * was cancelled).
 */
public final class ScanResult {
    public final String contents;
    public final String formatName;

    public ScanResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }
}
