// Stand-in for the pull-to-refresh library's options (the header transformer to use) and their builder.
package uk.co.senab.actionbarpulltorefresh.library;

public final class h {
    c_2 headerTransformer;

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        /** The options being built. */
        public final h a = new h();

        public Builder a(c_2 headerTransformer) {
            a.headerTransformer = headerTransformer;
            return this;
        }
    }
}
