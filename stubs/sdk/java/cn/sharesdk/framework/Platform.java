/*
 * Stand-in for ShareSDK's Platform (the share service can't be had): the target a share goes to,
 * and the content handed to it.
 */
package cn.sharesdk.framework;

public class Platform {

    /**
     * ShareSDK's ShareParams holds many more fields, such as site and comment; only these five are
     * kept.
     */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    }
}
