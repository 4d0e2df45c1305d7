package app.sales;

/**
 * <p>Cartera pendiente de un cliente.</p>
 */
public final class DebtEntry
  extends RouteStop {

  public String typeName,
    typeNick;

  public DebtEntry(){
    super();
    typeName=typeNick="";
  }

} // DebtEntry.
