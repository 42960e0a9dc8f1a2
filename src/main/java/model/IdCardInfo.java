package model;

/** What the ID card scan read from the card; sent to the CCB page as JSON. */
public class IdCardInfo {
    public String picture;
    public String name;
    public String sex;
    public String nation;
    public String date;
    public String year;
    public String month;
    public String day;
    public String address;
    public String idNumber;
    public String authority;
    public String validity;
}
