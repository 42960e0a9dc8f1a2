package model;

/** What the bank card scan read from the card; sent to the CCB page as JSON. */
public class BankCardInfo {
    public String number;
    public String bankName;
    public String bankIdNumber;
    public String cardName;
    public String cardType;
}
