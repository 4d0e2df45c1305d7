package app.sales;

public class DocumentRecord {
  public String name, type, docId, path, mimeType, checksum;
  public byte[] content;
  public int pageCount;
}
