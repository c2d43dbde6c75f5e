/*
 * Part of the replacement backend for the app's server, which can't be had: the discussion post
 * and image upload endpoints.
 */
package backend;

import static backend.BackendServer.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Api;
import backend.BackendServer.Params;
import backend.Store.Event;
import backend.Store.Photo;
import backend.Store.Post;
import backend.Store.User;

final class Posts {

	static void register(Map<String, Api> r) {
		r.put("/post/list", Posts::list);
		r.put("/post/create", Posts::create);
		r.put("/post/fav", (s, p) -> {
			post(s, p).favs.add(s.user(p.num("userID")).id);
			return Json.obj();
		});
		r.put("/upload/image", Posts::upload);
		r.put("/upload/face", Posts::upload);
	}

	static Post post(Store s, Params p) {
		Post post = s.posts.get(p.num("postID"));
		if (post == null) {
			throw fail("101002", "帖子不存在");
		}
		return post;
	}

	/** The event's posts below the maxID cursor (0 = newest), newest first; pinned ones lead the first page. */
	static Map<String, Object> list(Store s, Params p) {
		int eventID = p.num("eventID"), maxID = p.num("maxID"), size = p.num("pageSize") > 0 ? p.num("pageSize") : 20;
		List<Object> items = new ArrayList<>(), rest = new ArrayList<>();
		List<Post> all = new ArrayList<>(s.posts.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Post post = all.get(i);
			if (post.eventID == eventID && post.top && maxID == 0) {
				items.add(s.postJson(post, p.num("userID")));
			} else if (post.eventID == eventID && !post.top && (maxID <= 0 || post.id < maxID) && rest.size() < size) {
				rest.add(s.postJson(post, p.num("userID")));
			}
		}
		items.addAll(rest);
		return BackendServer.list(items);
	}

	/** A post with the uploaded photo (pic = photoID) and/or a reply (referTo = postID, kept as a copy). */
	static Map<String, Object> create(Store s, Params p) {
		Event e = s.event(p.num("eventID"));
		User u = s.user(p.num("userID"));
		Photo photo = s.photos.get(p.num("pic"));
		if (!p.has("text") && photo == null) {
			throw fail("101001", "请输入内容");
		}
		Post post = s.newPost(e, u, p.str("text"));
		if (photo != null) {
			post.pic = photo.url;
			post.picWidth = photo.width;
			post.picHeight = photo.height;
		}
		Post refer = s.posts.get(p.num("referTo"));
		if (refer != null) {
			post.referTo = s.referToJson(refer);
		}
		return Json.obj("data", s.postJson(post, u.id));
	}

	/** Keeps the file part; it is served by GET at its url from then on. */
	static Map<String, Object> upload(Store s, Params p) {
		if (p.file == null || p.file.length == 0) {
			throw fail("101001", "没有上传文件");
		}
		Photo photo = new Photo();
		photo.id = ++s.lastPhoto;
		String ext = p.fileName.replaceAll(".*\\.", "").toLowerCase();
		photo.name = "/files/" + photo.id + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
		photo.url = "http://api.trailmeet.example" + photo.name;
		photo.bytes = p.file;
		String guess = URLConnection.guessContentTypeFromName(photo.name);
		photo.contentType = p.fileType.startsWith("image/") ? p.fileType : guess != null ? guess : "application/octet-stream";
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(p.file));
			photo.width = img == null ? 0 : img.getWidth();
			photo.height = img == null ? 0 : img.getHeight();
		} catch (Exception | LinkageError ex) {
			// not an image ImageIO can read: size stays 0
		}
		s.photos.put(photo.id, photo);
		s.files.put(photo.name, photo);
		return Json.obj("photoID", photo.id, "url", photo.url);
	}
}
