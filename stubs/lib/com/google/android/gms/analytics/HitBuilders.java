/*
 * Each builder starts its map with the hit type under "&t". Every setter stores one value and
 * returns the builder itself, so calls can be chained. A null string value leaves its key unset or
 * keeps the earlier value, so a utm_ parameter absent from the URL adds nothing. Numbers and flags
 * are stored as text. build hands out a copy, so later setters do not change a map already built.
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders: each builds the parameter map of one hit, under
 * the Measurement Protocol's parameter names.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<String, String>();

        HitBuilder(String hitType) {
            params.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            if (value != null)
                params.put(key, value);
            return (T) this;
        }

        /** Reads the utm_ campaign parameters of the URL's query into the hit. */
        public T setCampaignParamsFromUrl(String url) {
            Uri uri = Uri.parse(url);
            set("&cn", uri.getQueryParameter("utm_campaign"));
            set("&cs", uri.getQueryParameter("utm_source"));
            set("&cm", uri.getQueryParameter("utm_medium"));
            set("&ck", uri.getQueryParameter("utm_term"));
            return set("&cc", uri.getQueryParameter("utm_content"));
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() { super("screenview"); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { super("event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
        public EventBuilder setValue(long value) { return set("&ev", Long.toString(value)); }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() { super("item"); }
        public ItemBuilder setTransactionId(String id) { return set("&ti", id); }
        public ItemBuilder setName(String name) { return set("&in", name); }
        public ItemBuilder setSku(String sku) { return set("&ic", sku); }
        public ItemBuilder setCategory(String category) { return set("&iv", category); }
        public ItemBuilder setCurrencyCode(String code) { return set("&cu", code); }
        public ItemBuilder setPrice(double price) { return set("&ip", Double.toString(price)); }
        public ItemBuilder setQuantity(long quantity) { return set("&iq", Long.toString(quantity)); }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() { super("transaction"); }
        public TransactionBuilder setTransactionId(String id) { return set("&ti", id); }
        public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }
        public TransactionBuilder setRevenue(double revenue) { return set("&tr", Double.toString(revenue)); }
        public TransactionBuilder setTax(double tax) { return set("&tt", Double.toString(tax)); }
        public TransactionBuilder setShipping(double shipping) { return set("&ts", Double.toString(shipping)); }
        public TransactionBuilder setCurrencyCode(String code) { return set("&cu", code); }
    }

    public static class SocialBuilder extends HitBuilder<SocialBuilder> {
        public SocialBuilder() { super("social"); }
        public SocialBuilder setNetwork(String network) { return set("&sn", network); }
        public SocialBuilder setAction(String action) { return set("&sa", action); }
        public SocialBuilder setTarget(String target) { return set("&st", target); }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() { super("timing"); }
        public TimingBuilder setCategory(String category) { return set("&utc", category); }
        public TimingBuilder setValue(long milliseconds) { return set("&utt", Long.toString(milliseconds)); }
        public TimingBuilder setVariable(String variable) { return set("&utv", variable); }
        public TimingBuilder setLabel(String label) { return set("&utl", label); }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() { super("exception"); }
        public ExceptionBuilder setDescription(String description) { return set("&exd", description); }
        public ExceptionBuilder setFatal(boolean fatal) { return set("&exf", fatal ? "1" : "0"); }
    }
}
