package com.cn.iwgang.countdownviewdemo;

/**
 * Stand-in for the countdown style the app imports from the library's demo package
 * (com.cn.iwgang.countdownviewdemo.DynamicConfig), which no registry serves. It wraps the served
 * cn.iwgang.countdownview.DynamicConfig (countdownview 2.1.6); the Builder hands each setting on to
 * the served Builder.
 */
public class DynamicConfig {

    private final cn.iwgang.countdownview.DynamicConfig config;

    private DynamicConfig(cn.iwgang.countdownview.DynamicConfig config) {
        this.config = config;
    }

    cn.iwgang.countdownview.DynamicConfig toLibraryConfig() {
        return config;
    }

    public static class Builder {

        private final cn.iwgang.countdownview.DynamicConfig.Builder builder = new cn.iwgang.countdownview.DynamicConfig.Builder();

        public Builder setTimeTextSize(float size) {
            builder.setTimeTextSize(size);
            return this;
        }

        public Builder setTimeTextColor(int color) {
            builder.setTimeTextColor(color);
            return this;
        }

        public Builder setTimeTextBold(boolean bold) {
            builder.setTimeTextBold(bold);
            return this;
        }

        public Builder setSuffixTextSize(float size) {
            builder.setSuffixTextSize(size);
            return this;
        }

        public Builder setSuffixTextColor(int color) {
            builder.setSuffixTextColor(color);
            return this;
        }

        public Builder setSuffixTextBold(boolean bold) {
            builder.setSuffixTextBold(bold);
            return this;
        }

        public Builder setSuffixDay(String suffix) {
            builder.setSuffixDay(suffix);
            return this;
        }

        public Builder setSuffixHour(String suffix) {
            builder.setSuffixHour(suffix);
            return this;
        }

        public Builder setSuffixMinute(String suffix) {
            builder.setSuffixMinute(suffix);
            return this;
        }

        public Builder setSuffixSecond(String suffix) {
            builder.setSuffixSecond(suffix);
            return this;
        }

        public Builder setSuffixGravity(int gravity) {
            builder.setSuffixGravity(gravity);
            return this;
        }

        public Builder setSuffixDayLeftMargin(float margin) {
            builder.setSuffixDayLeftMargin(margin);
            return this;
        }

        public Builder setSuffixDayRightMargin(float margin) {
            builder.setSuffixDayRightMargin(margin);
            return this;
        }

        public Builder setSuffixHourLeftMargin(float margin) {
            builder.setSuffixHourLeftMargin(margin);
            return this;
        }

        public Builder setSuffixHourRightMargin(float margin) {
            builder.setSuffixHourRightMargin(margin);
            return this;
        }

        public Builder setSuffixMinuteLeftMargin(float margin) {
            builder.setSuffixMinuteLeftMargin(margin);
            return this;
        }

        public Builder setSuffixMinuteRightMargin(float margin) {
            builder.setSuffixMinuteRightMargin(margin);
            return this;
        }

        public Builder setSuffixSecondLeftMargin(float margin) {
            builder.setSuffixSecondLeftMargin(margin);
            return this;
        }

        public Builder setSuffixSecondRightMargin(float margin) {
            builder.setSuffixSecondRightMargin(margin);
            return this;
        }

        public Builder setShowDay(boolean show) {
            builder.setShowDay(show);
            return this;
        }

        public Builder setShowHour(boolean show) {
            builder.setShowHour(show);
            return this;
        }

        public Builder setShowMinute(boolean show) {
            builder.setShowMinute(show);
            return this;
        }

        public Builder setShowSecond(boolean show) {
            builder.setShowSecond(show);
            return this;
        }

        public Builder setShowMillisecond(boolean show) {
            builder.setShowMillisecond(show);
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(builder.build());
        }
    }
}
