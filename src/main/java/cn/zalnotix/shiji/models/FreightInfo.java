/*
 * Freight and tax option whose fields are all read-only except select, the only one the app can
 * change.
 */
package cn.zalnotix.shiji.models;

/**
 * 运费和税费选项，tax_fee和fee为数字字符串
 */
public class FreightInfo {

    private String name;
    private String tax_des;
    private String des;
    private String detail;
    /**
     * Amounts are strings, so any arithmetic needs parsing first, e.g. new BigDecimal(getFee());
     * nothing here says freight is numeric.
     */
    private String freight;
    private String tax_fee;
    /**
     * show and select are false until set.
     */
    private boolean show;
    private String fee_des;
    private boolean select;
    private String fee;

    public String getName() {
        return name;
    }

    public String getTax_des() {
        return tax_des;
    }

    public String getDes() {
        return des;
    }

    public String getDetail() {
        return detail;
    }

    public String getFreight() {
        return freight;
    }

    public String getTax_fee() {
        return tax_fee;
    }

    public boolean isShow() {
        return show;
    }

    public String getFee_des() {
        return fee_des;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getFee() {
        return fee;
    }
}
