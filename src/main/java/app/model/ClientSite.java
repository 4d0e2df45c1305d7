package app.model;

/**
 * One ICONM_CLIENT_SITE row: a sync site. clientId is ICOCLI_CODE, name ICOCLI_NAME, coverCode
 * ICOVER_CODE, userCode ICOUSE_CODE, address ICOCLI_ADDRESS (the server URL) and timestamp
 * ICOCLI_MODIFIED.
 */
public final class ClientSite {
    public int clientId;
    public String name;
    public String coverCode;
    public String userCode;
    public String address;
    public String timestamp;
}
