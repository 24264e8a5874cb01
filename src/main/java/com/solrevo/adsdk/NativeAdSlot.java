/*
 * Collects layout settings for a native ad slot: margins for the title, image, button and brand;
 * the title's font size, color and typeface; the image size and background; and the slot id.
 * Values go onto the nested Builder through chained setters. builder() then copies them into a new
 * NativeAdSlot through the Builder's static getters. Nothing here converts units or checks values.
 * Each int stays -1 and each object null unless set. Both classes expose public fields, so values
 * can still change after building.
 */
package com.solrevo.adsdk;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Holds a snapshot taken at build time; changing the Builder afterwards does not alter slots
 * already built, though the Typeface and Drawable fields point at the same objects the builder
 * held.
 */
public class NativeAdSlot {
    /**
     * Title margins per side; the names mark dp, but values are stored exactly as given.
     */
    public int titleLeftDp;
    public int titleTopDp;
    public int titleRightDp;
    public int titleBottomDp;
    /**
     * Stored as given, or -1 when the builder never set a size.
     */
    public int titleFontSizeSp;
    /**
     * An ARGB int; its unset value -1 is the same int as opaque white, so the two cannot be told
     * apart here.
     */
    public int titleFontColor;
    public Typeface titleFontTypeFace;
    public int imageWidthDp;
    public int imageHeightDp;
    public int imageLeftDp;
    public int imageTopDp;
    public int imageRightDp;
    public int imageBottomDp;
    public int imageBackgroundColor;
    /**
     * Null unless set on the builder.
     */
    public Drawable imageBackground;
    public int buttonLeftDp;
    public int buttonTopDp;
    public int buttonRightDp;
    public int buttonBottomDp;
    /**
     * The brand settings have no top margin, unlike the title, image and button.
     */
    public int brandLeftDp;
    public int brandBottomDp;
    public int brandRightDp;
    public String slotId;

    /**
     * Private, so Builder.builder() is the only way to make a slot; each field is read through its
     * own static getter, so a field added to Builder also needs a getter and a line here.
     */
    private NativeAdSlot(Builder builder) {
        this.slotId = Builder.getSlotId(builder);
        this.titleLeftDp = Builder.getTitleLeftDp(builder);
        this.titleTopDp = Builder.getTitleTopDp(builder);
        this.titleRightDp = Builder.getTitleRightDp(builder);
        this.titleBottomDp = Builder.getTitleBottomDp(builder);
        this.titleFontSizeSp = Builder.getTitleFontSizeSp(builder);
        this.titleFontColor = Builder.getTitleFontColor(builder);
        this.titleFontTypeFace = Builder.getTitleFontTypeFace(builder);
        this.imageWidthDp = Builder.getImageWidthDp(builder);
        this.imageHeightDp = Builder.getImageHeightDp(builder);
        this.imageLeftDp = Builder.getImageLeftDp(builder);
        this.imageTopDp = Builder.getImageTopDp(builder);
        this.imageRightDp = Builder.getImageRightDp(builder);
        this.imageBottomDp = Builder.getImageBottomDp(builder);
        this.imageBackgroundColor = Builder.getImageBackgroundColor(builder);
        this.imageBackground = Builder.getImageBackground(builder);
        this.brandLeftDp = Builder.getBrandLeftDp(builder);
        this.brandBottomDp = Builder.getBrandBottomDp(builder);
        this.brandRightDp = Builder.getBrandRightDp(builder);
        this.buttonBottomDp = Builder.getButtonBottomDp(builder);
        this.buttonLeftDp = Builder.getButtonLeftDp(builder);
        this.buttonRightDp = Builder.getButtonRightDp(builder);
        this.buttonTopDp = Builder.getButtonTopDp(builder);
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Getters return the copied field as is, including -1 or null for values never set.
     */
    public int getmTitleLeftDp() {
        return this.titleLeftDp;
    }

    public int getmTitleTopDp() {
        return this.titleTopDp;
    }

    public int getmTitleRightDp() {
        return this.titleRightDp;
    }

    public int getmTitleBottomDp() {
        return this.titleBottomDp;
    }

    public int getmTitleFontSizeSp() {
        return this.titleFontSizeSp;
    }

    public int getmTitleFontColor() {
        return this.titleFontColor;
    }

    /**
     * Returns the shared typeface reference, not a copy.
     */
    public Typeface getmTitleFontTypeFace() {
        return this.titleFontTypeFace;
    }

    public int getmImageWidthDp() {
        return this.imageWidthDp;
    }

    public int getmImageHeightDp() {
        return this.imageHeightDp;
    }

    public int getmImageLeftDp() {
        return this.imageLeftDp;
    }

    public int getmImageTopDp() {
        return this.imageTopDp;
    }

    public int getmImageRightDp() {
        return this.imageRightDp;
    }

    public int getmImageBottomDp() {
        return this.imageBottomDp;
    }

    public int getmImageBackgroundColor() {
        return this.imageBackgroundColor;
    }

    /**
     * Returns the same Drawable object the builder held, so every slot built from one builder
     * shares it.
     */
    public Drawable getmImageBackground() {
        return this.imageBackground;
    }

    /**
     * Button getters follow the same pattern, with one each for top, left, right and bottom.
     */
    public int getmButtonLeftDp() {
        return this.buttonLeftDp;
    }

    public int getmButtonTopDp() {
        return this.buttonTopDp;
    }

    public int getmBrandLeftDp() {
        return this.brandLeftDp;
    }

    public int getmBrandBottomDp() {
        return this.brandBottomDp;
    }

    public int getmBrandRightDp() {
        return this.brandRightDp;
    }

    public int getmButtonBottomDp() {
        return this.buttonBottomDp;
    }

    public int getmButtonRightDp() {
        return this.buttonRightDp;
    }

    /**
     * Mutable and reusable: builder() can be called again after more setters to make further
     * slots, each with its own copy of the ints.
     */
    public static class Builder {
        /**
         * Every int option starts at -1, so a slot shows which values the caller left untouched.
         */
        public int titleLeftDp = -1;
        public int titleTopDp = -1;
        public int titleRightDp = -1;
        public int titleBottomDp = -1;
        public int titleFontSizeSp = -1;
        public int titleFontColor = -1;
        /**
         * Null means no typeface was chosen.
         */
        public Typeface titleFontTypeFace = null;
        public int imageWidthDp = -1;
        public int imageHeightDp = -1;
        public int imageLeftDp = -1;
        public int imageTopDp = -1;
        public int imageRightDp = -1;
        public int imageBottomDp = -1;
        public int imageBackgroundColor = -1;
        public Drawable imageBackground = null;
        public int buttonLeftDp = -1;
        public int buttonTopDp = -1;
        public int buttonRightDp = -1;
        public int buttonBottomDp = -1;
        public int brandLeftDp = -1;
        public int brandBottomDp = -1;
        public int brandRightDp = -1;
        /**
         * Starts as an empty string rather than null, so a slot's id is non-null unless
         * setSlotId(null) was called.
         */
        public String slotId = "";

        /**
         * Takes no arguments; all defaults come from the field initializers.
         */
        public Builder() {
        }

        /**
         * Each setter stores its value without checks and returns this, so calls chain, e.g. new
         * Builder().setSlotId(id).setTitleLeftDp(8).builder().
         */
        public Builder setTitleLeftDp(int titleLeftDp) {
            this.titleLeftDp = titleLeftDp;
            return this;
        }

        public Builder setTitleBottomDp(int titleBottomDp) {
            this.titleBottomDp = titleBottomDp;
            return this;
        }

        public Builder setTitleTopDp(int titleTopDp) {
            this.titleTopDp = titleTopDp;
            return this;
        }

        public Builder setTitleRightDp(int titleRightDp) {
            this.titleRightDp = titleRightDp;
            return this;
        }

        public Builder setTitleFontSizeSp(int titleFontSizeSp) {
            this.titleFontSizeSp = titleFontSizeSp;
            return this;
        }

        /**
         * Takes an ARGB int; passing -1 gives the same value as leaving it unset.
         */
        public Builder setTitleFontColor(int titleFontColor) {
            this.titleFontColor = titleFontColor;
            return this;
        }

        public Builder setTitleFontTypeFace(Typeface titleFontTypeFace) {
            this.titleFontTypeFace = titleFontTypeFace;
            return this;
        }

        public Builder setImageWidthDp(int imageWidthDp) {
            this.imageWidthDp = imageWidthDp;
            return this;
        }

        public Builder setImageHeightDp(int imageHeightDp) {
            this.imageHeightDp = imageHeightDp;
            return this;
        }

        public Builder setImageLeftDp(int imageLeftDp) {
            this.imageLeftDp = imageLeftDp;
            return this;
        }

        public Builder setImageTopDp(int imageTopDp) {
            this.imageTopDp = imageTopDp;
            return this;
        }

        public Builder setImageRightDp(int imageRightDp) {
            this.imageRightDp = imageRightDp;
            return this;
        }

        public Builder setImageBottomDp(int imageBottomDp) {
            this.imageBottomDp = imageBottomDp;
            return this;
        }

        /**
         * Like the title color, -1 here is both the default and opaque white.
         */
        public Builder setImageBackgroundColor(int imageBackgroundColor) {
            this.imageBackgroundColor = imageBackgroundColor;
            return this;
        }

        /**
         * Stores the reference, so the same Drawable object ends up in every slot built from this
         * builder.
         */
        public Builder setImageBackground(Drawable imageBackground) {
            this.imageBackground = imageBackground;
            return this;
        }

        public Builder setButtonLeftDp(int buttonLeftDp) {
            this.buttonLeftDp = buttonLeftDp;
            return this;
        }

        public Builder setButtonTopDp(int buttonTopDp) {
            this.buttonTopDp = buttonTopDp;
            return this;
        }

        public Builder setButtonRightDp(int buttonRightDp) {
            this.buttonRightDp = buttonRightDp;
            return this;
        }

        public Builder setButtonBottomDp(int buttonBottomDp) {
            this.buttonBottomDp = buttonBottomDp;
            return this;
        }

        public Builder setBrandLeftDp(int brandLeftDp) {
            this.brandLeftDp = brandLeftDp;
            return this;
        }

        public Builder setBrandBottomDp(int brandBottomDp) {
            this.brandBottomDp = brandBottomDp;
            return this;
        }

        public Builder setBrandRightDp(int brandRightDp) {
            this.brandRightDp = brandRightDp;
            return this;
        }

        /**
         * Builds from the builder's current values without clearing them, so later changes apply
         * only to slots built after them.
         */
        public NativeAdSlot builder() {
            return new NativeAdSlot(this);
        }

        /**
         * Accepts null and empty ids as given.
         */
        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /**
         * The slot constructor reads every builder field through these static accessors; each
         * returns the field unchanged.
         */
        public static int getTitleTopDp(Builder builder) {
            return builder.titleTopDp;
        }

        public static int getImageLeftDp(Builder builder) {
            return builder.imageLeftDp;
        }

        public static int getImageTopDp(Builder builder) {
            return builder.imageTopDp;
        }

        public static int getImageRightDp(Builder builder) {
            return builder.imageRightDp;
        }

        public static int getImageBottomDp(Builder builder) {
            return builder.imageBottomDp;
        }

        public static Drawable getImageBackground(Builder builder) {
            return builder.imageBackground;
        }

        public static int getImageBackgroundColor(Builder builder) {
            return builder.imageBackgroundColor;
        }

        public static int getButtonRightDp(Builder builder) {
            return builder.buttonRightDp;
        }

        public static int getButtonBottomDp(Builder builder) {
            return builder.buttonBottomDp;
        }

        public static int getButtonLeftDp(Builder builder) {
            return builder.buttonLeftDp;
        }

        public static int getButtonTopDp(Builder builder) {
            return builder.buttonTopDp;
        }

        public static int getBrandLeftDp(Builder builder) {
            return builder.brandLeftDp;
        }

        public static int getBrandBottomDp(Builder builder) {
            return builder.brandBottomDp;
        }

        public static int getBrandRightDp(Builder builder) {
            return builder.brandRightDp;
        }

        public static int getTitleBottomDp(Builder builder) {
            return builder.titleBottomDp;
        }

        public static int getTitleRightDp(Builder builder) {
            return builder.titleRightDp;
        }

        public static int getTitleFontSizeSp(Builder builder) {
            return builder.titleFontSizeSp;
        }

        public static int getTitleFontColor(Builder builder) {
            return builder.titleFontColor;
        }

        public static Typeface getTitleFontTypeFace(Builder builder) {
            return builder.titleFontTypeFace;
        }

        public static int getTitleLeftDp(Builder builder) {
            return builder.titleLeftDp;
        }

        public static int getImageWidthDp(Builder builder) {
            return builder.imageWidthDp;
        }

        public static int getImageHeightDp(Builder builder) {
            return builder.imageHeightDp;
        }

        /**
         * Returns the id last set, or the empty default if none was set.
         */
        public static String getSlotId(Builder builder) {
            return builder.slotId;
        }
    }
}
