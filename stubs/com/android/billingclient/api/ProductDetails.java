/** Stand-in for Google Play Billing's ProductDetails in this project: a catalogue product with its one-time price. */
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productId, BigDecimal price, String currencyCode) {
        this.productId = productId;
        this.offerDetails = new OneTimePurchaseOfferDetails(price, currencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final BigDecimal price;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(BigDecimal price, String currencyCode) {
            this.price = price;
            this.currencyCode = currencyCode;
        }

        public String getFormattedPrice() {
            // Always formats in US style, whereas Google Play supplies a price already formatted
            // for the user's locale.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(price);
        }

        public long getPriceAmountMicros() {
            return price.movePointRight(6).longValueExact();
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }
}
