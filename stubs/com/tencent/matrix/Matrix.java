// Stand-in for the tracing runtime (Matrix, served by no registry): holds the plugins and hands each
// the report listener.
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashSet;
import java.util.Set;

public class Matrix {
    private static volatile Matrix sInstance;

    private final Application application;
    private final Set<Plugin> plugins;

    private Matrix(Application app, PluginListener listener, Set<Plugin> plugins) {
        this.application = app;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(app, listener);
        }
    }

    public static void setLogIml(MatrixLog.MatrixLogImp imp) {
        MatrixLog.setMatrixLogImp(imp);
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix init(Matrix matrix) {
        if (matrix == null) {
            throw new RuntimeException("Matrix init, Matrix should not be null.");
        }
        synchronized (Matrix.class) {
            // A second init is dropped silently here; Matrix also logs an error saying the call is
            // ignored.
            if (sInstance == null) {
                sInstance = matrix;
            }
        }
        return sInstance;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public Set<Plugin> getPlugins() {
        return plugins;
    }

    public <T extends Plugin> T getPluginByClass(Class<T> clazz) {
        for (Plugin plugin : plugins) {
            if (clazz.isInstance(plugin)) {
                return clazz.cast(plugin);
            }
        }
        return null;
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final Set<Plugin> plugins = new HashSet<>();

        public Builder(Application app) {
            if (app == null) {
                throw new RuntimeException("matrix init, application is null");
            }
            this.application = app;
        }

        public Builder plugin(Plugin plugin) {
            // Plugin does not override equals, so this HashSet only drops the same object added
            // twice. Matrix's builder instead throws a RuntimeException when a plugin whose tag is
            // already present is added.
            plugins.add(plugin);
            return this;
        }

        public Builder patchListener(PluginListener pluginListener) {
            this.pluginListener = pluginListener;
            return this;
        }

        public Matrix build() {
            if (pluginListener == null) {
                pluginListener = new DefaultPluginListener(application);
            }
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
