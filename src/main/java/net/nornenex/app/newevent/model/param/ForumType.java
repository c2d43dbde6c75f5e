/*
 * Five forum listing kinds, each overriding toString with its lowercase name, e.g. HOT prints
 * "hot"; name() stays uppercase.
 */
package net.nornenex.app.newevent.model.param;

public enum ForumType {
		FORUM {
			@Override
			public String toString() {
				return "forum";
			}
		},
		CITY {
			@Override
			public String toString() {
				return "city";
			}
		},
		GROUP {
			@Override
			public String toString() {
				return "group";
			}
		},
		HOT {
			@Override
			public String toString() {
				return "hot";
			}
		},
		NEW {
			@Override
			public String toString() {
				return "new";
			}
		},
	}
