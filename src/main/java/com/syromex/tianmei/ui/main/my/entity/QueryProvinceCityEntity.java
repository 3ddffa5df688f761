package com.syromex.tianmei.ui.main.my.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province with its cities, as the two-level area picker shows them. value is the area code.
 */
public class QueryProvinceCityEntity implements IPickerViewData {
    private String label;
    private String value;
    private List<ChildrenBean> children;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    public static class ChildrenBean {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
