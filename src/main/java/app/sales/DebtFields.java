/*
 * Mutable record of one receivable, with public fields and one-line getters and setters that read
 * or write them directly, doing no checks or conversion. No constructor is declared, so strings
 * start as null and numbers as zero until they are set. A few helpers store a fixed value instead
 * of taking an argument.
 */
package app.sales;

public class DebtFields {
  public double
  extraAmount,
    docId,
    shareId,
    limit,
    note;
  public long dueDate,
    date;
  public double dayDue;
  public double
    value,
    legalId,
    shareValue;
  public String
  label,
    posCode,
    conCode,
    serie,
    subCode,
    entCode,
    state,
    description,
    typeName,
    typeNick,
    shareBalance,
    unit;
  public double sequence;

  /**
   * Leaves typeNick as empty text rather than null.
   */
  public final void clearNick() {
    this.typeNick = "";
  }

  public final void setSerie(String value) {
    this.serie = value;
  }

  public final void setPosCode(String value) {
    this.posCode = value;
  }

  public final String getShareBalance() {
    return this.shareBalance;
  }

  public final double getValue() {
    return this.value;
  }

  public final String getDescription() {
    return this.description;
  }

  public final double getDayDue() {
    return this.dayDue;
  }

  public final double getShareId() {
    return this.shareId;
  }

  /**
   * Stores 'A', the same code the queries in DebtRepository test for active rows.
   */
  public final void activate() {
    this.state = "A";
  }

  /**
   * Stores -1 in sequence, which differs from the zero a new instance holds.
   */
  public final void markUnset() {
    this.sequence = -1.0d;
  }

  public final void setEntCode(String value) {
    this.entCode = value;
  }

  public final void setSubCode(String value) {
    this.subCode = value;
  }

  public final void setExtraAmount(double value) {
    this.extraAmount = value;
  }

  public final void setLegalId(double value) {
    this.legalId = value;
  }

  public final void setLabel(String value) {
    this.label = value;
  }

  public final void setDueDate(long value) {
    this.dueDate = value;
  }

  public final void setShareBalance(String value) {
    this.shareBalance = value;
  }

  public final void setShareValue(double value) {
    this.shareValue = value;
  }

  public final void setValue(double value) {
    this.value = value;
  }

  public final void setDocId(double value) {
    this.docId = value;
  }

  public final void setNote(double value) {
    this.note = value;
  }

  public final void setLimit(double value) {
    this.limit = value;
  }

  public final void setDescription(String value) {
    this.description = value;
  }

  public final void setDayDue(double value) {
    this.dayDue = value;
  }

  public final void setShareId(double value) {
    this.shareId = value;
  }

  public final void setUnit(String value) {
    this.unit = value;
  }

  public final void setDate(long value) {
    this.date = value;
  }

  public final void setConCode(String value) {
    this.conCode = value;
  }

  public final void setTypeName(String value) {
    this.typeName = value;
  }
} // DebtFields.
