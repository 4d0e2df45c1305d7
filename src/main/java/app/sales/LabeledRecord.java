/*
 * Holds a code, a name and a description as public mutable fields.
 */
package app.sales;

public class LabeledRecord
{
    public String code;
    public String name;
    public String description;

    public LabeledRecord()
    {
    }
}
