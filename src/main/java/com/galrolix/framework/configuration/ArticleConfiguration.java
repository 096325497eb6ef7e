/*
 * Holds three mutable article-screen settings that the constructor sets through their own setters.
 */
package com.galrolix.framework.configuration;

/**
 * Article screen options; defaults turn on web links and related articles and use GALROLIX
 * comments.
 */
public class ArticleConfiguration {

	/**
	 * Selects the comment system to show, or NONE for no comments.
	 */
	public enum TypeComment {
		NONE, GALROLIX, FACEBOOK
	}

	private boolean webLinkEnabled;
	private boolean relatedArticlesEnabled;
	/**
	 * Nothing stops setTypeComment from storing null, so readers may need to handle it.
	 */
	private TypeComment typeComment;

	public ArticleConfiguration() {
		setRelatedArticlesEnabled(true);
		setWebLinkEnabled(true);
		setTypeComment(TypeComment.GALROLIX);
	}

	public boolean isWebLinkEnabled() {
		return webLinkEnabled;
	}

	public void setWebLinkEnabled(boolean webLinkEnabled) {
		this.webLinkEnabled = webLinkEnabled;
	}

	public boolean isRelatedArticlesEnabled() {
		return relatedArticlesEnabled;
	}

	public void setRelatedArticlesEnabled(boolean relatedArticlesEnabled) {
		this.relatedArticlesEnabled = relatedArticlesEnabled;
	}

	public TypeComment getTypeComment() {
		return typeComment;
	}

	/**
	 * Accepts any value, null included, and overwrites the current one.
	 */
	public void setTypeComment(TypeComment typeComment) {
		this.typeComment = typeComment;
	}

}
