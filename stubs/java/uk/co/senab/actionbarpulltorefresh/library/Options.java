// Stand-in for the pull-to-refresh library's options (the header transformer to use) and their builder.
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {
    DefaultHeaderTransformer headerTransformer;

    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {
        /** The options being built. */
        public final Options mOptions = new Options();

        public Builder headerTransformer(DefaultHeaderTransformer headerTransformer) {
            mOptions.headerTransformer = headerTransformer;
            return this;
        }
    }
}
