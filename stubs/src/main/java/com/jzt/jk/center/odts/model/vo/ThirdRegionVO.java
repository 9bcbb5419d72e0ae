// Stand-in for the JZT API type ThirdRegionVO (members its callers use).
package com.jzt.jk.center.odts.model.vo;

public class ThirdRegionVO {
}
