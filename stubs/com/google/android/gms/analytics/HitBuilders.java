// Stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders):
// the e-commerce item hit, with the Measurement Protocol's parameter names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's ItemBuilder, which extends HitBuilder and also sets an item name and
 * category, this stub has only these five setters.
 */
public class HitBuilders {
    public static class ItemBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public ItemBuilder() {
            params.put("&t", "item");
        }

        public ItemBuilder setTransactionId(String id) {
            params.put("&ti", id);
            return this;
        }

        public ItemBuilder setSku(String sku) {
            params.put("&ic", sku);
            return this;
        }

        public ItemBuilder setPrice(double price) {
            params.put("&ip", Double.toString(price));
            return this;
        }

        public ItemBuilder setQuantity(long quantity) {
            params.put("&iq", Long.toString(quantity));
            return this;
        }

        public ItemBuilder setCurrencyCode(String currencyCode) {
            params.put("&cu", currencyCode);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
