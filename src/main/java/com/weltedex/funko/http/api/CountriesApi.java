/*
 * Fetches the list of states, each as an id and a display label string.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 省份列表
 */
public class CountriesApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/store/countries";
    }

    public static final class Bean {
        private List<CountryState> states;

        public List<CountryState> getStates() {
            return states;
        }

        public static final class CountryState {
            /**
             * id is the value to submit, and label is the text to show.
             */
            private String id;
            private String label;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
