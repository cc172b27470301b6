// Stand-in for Firebase's DynamicLink: builds long dynamic link URLs from their parameters, and "short" ones.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private String domain;
        private Uri link;
        private Uri longLink;
        private AndroidParameters android;
        private IosParameters ios;
        private SocialMetaTagParameters social;

        Builder() {}

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.android = parameters;
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            this.ios = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.social = parameters;
            return this;
        }

        /** https://<domain>/?link=<link>&apn=...&afl=...&ibi=...&ius=...&isi=...&ifl=...&st=...&sd=...&si=... */
        public DynamicLink buildDynamicLink() {
            if (domain == null || link == null) {
                throw new IllegalStateException("a dynamic link needs a domain and a link");
            }
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/");
            b.appendQueryParameter("link", link.toString());
            if (android != null) {
                b.appendQueryParameter("apn", android.packageName);
                add(b, "afl", android.fallbackUrl);
            }
            if (ios != null) {
                b.appendQueryParameter("ibi", ios.bundleId);
                add(b, "ius", ios.customScheme);
                add(b, "isi", ios.appStoreId);
                add(b, "ifl", ios.fallbackUrl);
            }
            if (social != null) {
                add(b, "st", social.title);
                add(b, "sd", social.description);
                add(b, "si", social.imageUrl);
            }
            return new DynamicLink(b.build());
        }

        /**
         * There is no link-shortening service here, so the "short" link is the long link itself
         * and the preview link is that link with d=1 added. Fails without a long link or a link to build one from.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri full;
            try {
                full = longLink != null ? longLink : buildDynamicLink().getUri();
            } catch (IllegalStateException e) {
                return Tasks.forException(e);
            }
            Uri preview = full.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink(full, preview));
        }

        private static void add(Uri.Builder b, String key, Object value) {
            if (value != null) b.appendQueryParameter(key, value.toString());
        }
    }

    public static final class AndroidParameters {
        final String packageName;
        final Uri fallbackUrl;

        AndroidParameters(String packageName, Uri fallbackUrl) {
            this.packageName = packageName;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String packageName;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, fallbackUrl);
            }
        }
    }

    public static final class IosParameters {
        final String bundleId;
        final String customScheme;
        final String appStoreId;
        final Uri fallbackUrl;

        IosParameters(String bundleId, String customScheme, String appStoreId, Uri fallbackUrl) {
            this.bundleId = bundleId;
            this.customScheme = customScheme;
            this.appStoreId = appStoreId;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String bundleId;
            private String customScheme;
            private String appStoreId;
            private Uri fallbackUrl;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setCustomScheme(String customScheme) {
                this.customScheme = customScheme;
                return this;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, customScheme, appStoreId, fallbackUrl);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder() {}

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
