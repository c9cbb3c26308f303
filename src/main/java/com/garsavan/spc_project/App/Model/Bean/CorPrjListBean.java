package com.garsavan.spc_project.App.Model.Bean;

import java.util.List;

/**
 * Answer of getALLComPrj: the projects of the user's company.
 */
public class CorPrjListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Holds the project list. */
    public static class DataBean {

        private List<PrjBean> prjList;

        public List<PrjBean> getPrjList() {
            return prjList;
        }

        /** One project. */
        public static class PrjBean {

            private String prjId;
            private String prj_name;

            public String getPrjId() {
                return prjId;
            }

            public String getPrj_name() {
                return prj_name;
            }
        }
    }
}
