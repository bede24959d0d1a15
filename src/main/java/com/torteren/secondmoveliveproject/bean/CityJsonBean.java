/*
 * Mirrors the three-level place tree of the city JSON: provinces hold cities and cities hold
 * areas, each level with its id and display name.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * Provinces, their cities and the cities' areas, as kept in assets/city.json.
 */
public class CityJsonBean {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String provinceid;
            public String name;
            public List<CitiesListBean> citiesList;

            public static class CitiesListBean {
                public String cityid;
                public String name;
                public List<AreaListBean> areaList;

                public static class AreaListBean {
                    /**
                     * The area level names its id plain id, where the two levels above use
                     * provinceid and cityid.
                     */
                    public String id;
                    public String name;
                }
            }
        }
    }
}
