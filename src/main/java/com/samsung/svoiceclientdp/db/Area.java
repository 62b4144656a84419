package com.samsung.svoiceclientdp.db;

/**
 * One row of the CMA area-id cache: a place name and the provider's area id.
 */
public class Area {
    private long id;
    private String areaName;
    private String areaId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
