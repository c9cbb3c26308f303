package com.garsavan.spc_project.App.Model.Bean;

import java.util.List;

/**
 * Answer of getModuleList: the module tree whose level 0 fills the task grid and level 1 the
 * personal tools grid of the main page.
 */
public class ModuleListBean {

    private ModuleBean module;

    public ModuleBean getModule() {
        return module;
    }

    /** The tree, one entry per level. */
    public static class ModuleBean {

        private List<LevelBean> level;

        public List<LevelBean> getLevel() {
            return level;
        }

        /** One level of the tree. */
        public static class LevelBean {

            private List<NodeBean> node;

            public List<NodeBean> getNode() {
                return node;
            }

            /** One module: name, page url, icon path and open-item count (back_log). */
            public static class NodeBean {

                private String id;
                private String parent_id;
                private String module_name;
                private String module_url;
                private String icon_url;
                private String back_log;

                public void setId(String id) {
                    this.id = id;
                }

                public void setParent_id(String parent_id) {
                    this.parent_id = parent_id;
                }

                public String getModule_name() {
                    return module_name;
                }

                public void setModule_name(String module_name) {
                    this.module_name = module_name;
                }

                public String getModule_url() {
                    return module_url;
                }

                public String getIcon_url() {
                    return icon_url;
                }

                public void setIcon_url(String icon_url) {
                    this.icon_url = icon_url;
                }

                public String getBack_log() {
                    return back_log;
                }

                public void setBack_log(String back_log) {
                    this.back_log = back_log;
                }
            }
        }
    }
}
