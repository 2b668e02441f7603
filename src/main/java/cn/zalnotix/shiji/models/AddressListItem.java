/*
 * Mutable address record: every field has both a getter and a setter, so an instance can be filled
 * on the device as well as read from a reply. Nothing here checks the values.
 */
package cn.zalnotix.shiji.models;

/**
 * 收货地址
 */
public class AddressListItem {

    /**
     * 0 until set; nothing here assigns ids, so a new address keeps 0 until a caller sets one.
     */
    private int id;
    private String mobile;
    private String recipient;
    /**
     * Kept as a string, so leading zeros and letters survive unchanged.
     */
    private String post_code;
    /**
     * province, city, district and address are separate fields, and nothing here joins them, so
     * whoever shows a full address has to build it.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * The three identity fields are stored and returned exactly as set, with no format check, and
     * are null until set.
     */
    private String identity_number;
    private String identity_copy_front;
    private String identity_copy_back;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdentity_number() {
        return identity_number;
    }

    public void setIdentity_number(String identity_number) {
        this.identity_number = identity_number;
    }

    public String getIdentity_copy_front() {
        return identity_copy_front;
    }

    public void setIdentity_copy_front(String identity_copy_front) {
        this.identity_copy_front = identity_copy_front;
    }

    public String getIdentity_copy_back() {
        return identity_copy_back;
    }

    public void setIdentity_copy_back(String identity_copy_back) {
        this.identity_copy_back = identity_copy_back;
    }
}
