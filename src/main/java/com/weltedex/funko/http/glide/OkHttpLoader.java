/*
 * Plugs an OkHttp Call.Factory into Glide so GlideUrl image loads go through it. Glide asks the
 * nested Factory for a loader, and for each request the loader builds a LoadData whose fetcher
 * uses that one shared Call.Factory.
 */
package com.weltedex.funko.http.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;

/**
 *    desc   : Glide 加载器
 */
public final class OkHttpLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory mFactory;

    private OkHttpLoader(Call.Factory factory) {
        mFactory = factory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself serves as the source key for this load.
        return new LoadData<>(model, new OkHttpFetcher(mFactory, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, with no check on scheme or host.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final Call.Factory mFactory;

        /**
         * Package-private, so only code in this package can create the factory; the loader's
         * private constructor leaves the factory as its only maker.
         */
        Factory(Call.Factory factory) {
            mFactory = factory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory unused) {
            return new OkHttpLoader(mFactory);
        }

        @Override
        public void teardown() {
            // 不做处理
        }
    }
}
