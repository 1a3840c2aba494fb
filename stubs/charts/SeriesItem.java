// Stand-in for DecoView's SeriesItem: colour, range, start value, visibility and line width of one arc.
package charts;

public class SeriesItem {
    public final int color;
    public final float min, max, initial, lineWidth;
    public final boolean initiallyVisible;

    SeriesItem(Builder b) {
        color = b.color;
        min = b.min;
        max = b.max;
        initial = b.initial;
        lineWidth = b.lineWidth;
        initiallyVisible = b.visible;
    }

    public static class Builder {
        private final int color;
        private float min = 0f, max = 100f, initial = 0f, lineWidth = 30f;
        private boolean visible = true;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
