package com.velverix.haydev;

public final class Contact {
	private String id;
	private String name;
	private String des;
	private String image;
	private String servers;
	private String url;
	private String type;
	private String parentId;
	private String parentName;

	/**
	 * One channel of the feed: servers is its "arr" JSON, url and type are those of its first
	 * server, parentId and parentName those of its category.
	 */
	public Contact(String id, String name, String des, String image, String servers, String url,
			String type, String parentId, String parentName) {
		this.id = id;
		this.name = name;
		this.des = des;
		this.image = image;
		this.servers = servers;
		this.url = url;
		this.type = type;
		this.parentId = parentId;
		this.parentName = parentName;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getServers() {
		return servers;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getParentId() {
		return parentId;
	}

	public String getParentName() {
		return parentName;
	}
}
