/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * Router.initialize's settings. The route table (written at build time from every @Route in the
 * sources) covers all modules, so the module names are kept only as given.
 */
package com.chenenyu.router;

import java.util.Arrays;
import java.util.List;

public class Configuration {
    final boolean debuggable;
    final List<String> modules;

    private Configuration(Builder builder) {
        debuggable = builder.debuggable;
        modules = builder.modules;
    }

    public static class Builder {
        private boolean debuggable;
        private List<String> modules = Arrays.asList();

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder registerModules(String... modules) {
            this.modules = Arrays.asList(modules);
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
