package app.sales;

public class DocumentRecord {
  public String name, type, docId, path, mimeType, checksum;
  // The contact the record belongs to (SCHCON_CODE for a reading).
  public String contactCode;
  public byte[] content;
  public int pageCount;
}
