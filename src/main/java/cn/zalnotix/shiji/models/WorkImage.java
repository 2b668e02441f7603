package cn.zalnotix.shiji.models;

public class WorkImage {

    private String url;
    private String goods_id;

    public String getUrl() {
        return url;
    }

    public String getGoods_id() {
        return goods_id;
    }
}
