/*
 * Lists the sort orders for the fan-translated title list. Each constant overrides the defaults
 * with its options menu id and the tracking label sent when it is picked. Its name() is sent to
 * the API as the order type, so renaming a constant changes the request.
 */
package com.naver.linewebtoon.title.translation;

import com.tidee.ironservice.R;

public enum TranslatedTitleSortOrder {
    UPDATE {
        @Override
        public int getMenuId() {
            return R.id.sort_by_date;
        }

        @Override
        public String getNClicks() {
            return "SortUpdate";
        }
    },

    TITLE_ASC {
        @Override
        public int getMenuId() {
            return R.id.sort_by_name_asc;
        }

        @Override
        public String getNClicks() {
            return "SortAtoZ";
        }
    },

    TITLE_DESC {
        @Override
        public int getMenuId() {
            return R.id.sort_by_name_desc;
        }

        @Override
        public String getNClicks() {
            return "SortZtoA";
        }
    };

    public int getMenuId() {
        return 0;
    }

    public String getNClicks() {
        return "";
    }

    /**
     * Falls back to UPDATE for a null or unknown name, since valueOf throws for both and every
     * exception is caught.
     */
    public static TranslatedTitleSortOrder findByName(String name) {
        try {
            return TranslatedTitleSortOrder.valueOf(name);
        } catch (Exception e) {
            return TranslatedTitleSortOrder.UPDATE;
        }
    }
}
