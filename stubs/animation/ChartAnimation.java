// Stand-in for DecoView's animation event: move series `index` to `value` over `duration` ms.
package animation;

public class ChartAnimation {
    public final float value;
    public final int index;
    public final long duration;

    ChartAnimation(float value, int index, long duration) {
        this.value = value;
        this.index = index;
        this.duration = duration;
    }

    public static class ChartAnimationBuilder {
        private final float value;
        private int index;
        private long duration = 1000L;

        public ChartAnimationBuilder(float value) {
            this.value = value;
        }

        public ChartAnimationBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public ChartAnimationBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ChartAnimation build() {
            return new ChartAnimation(value, index, duration);
        }
    }
}
