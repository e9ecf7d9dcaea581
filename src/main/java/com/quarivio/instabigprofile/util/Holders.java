/*
 * Small holder types: ItemWrapper wraps one UserInfo exposed through getItem, while FooterHolder,
 * HeaderHolder and DividerHolder have no fields or methods, so only their type tells them apart.
 */
package com.quarivio.instabigprofile.util;

import com.quarivio.instabigprofile.model.UserInfo;

public class Holders {

    public static class ItemWrapper {
        UserInfo item;

        public ItemWrapper(UserInfo item) {
            this.item = item;
        }

        public UserInfo getItem() {
            return item;
        }
    }

    public static class FooterHolder {
    }

    public static class HeaderHolder {
    }

    public static class DividerHolder {
    }
}
