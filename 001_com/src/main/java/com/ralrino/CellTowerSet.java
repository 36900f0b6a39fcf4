package com.ralrino;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 基站信息集合
 */
public class CellTowerSet {
    /// 当前基站
    @SerializedName("current")
    public CellTower currentCell;

    /// 相邻基站
    @SerializedName("neighboring")
    public List<CellTower> neighboringCells;
}
