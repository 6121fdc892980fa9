/*
 * Holds one row read from the article store. Only the body can change after construction.
 */
package com.lorlatia.xswriter.model;

/**
 * One row of the article store: a book (parent 0), a volume (parent a book) or a chapter (parent a
 * volume).
 */
public class Article {
  /**
   * Boxed Longs filled from primitive longs in the constructor, so they are never null.
   */
  private final Long id;
  private final Long parentId;
  private final String title;
  private String body;
  /**
   * Set by the store from whether the row's parent itself has a parent above 0.
   */
  private final boolean chapter;

  public Article(long id, long parentId, String title, String body, boolean chapter) {
    this.id = id;
    this.parentId = parentId;
    this.title = title;
    this.body = body;
    this.chapter = chapter;
  }

  public Long getId() {
    return id;
  }

  public Long getParentId() {
    return parentId;
  }

  public String getTitle() {
    return title;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  /**
   * True for an article that holds text (a chapter), false for books and volumes.
   */
  public boolean isChapter() {
    return chapter;
  }
}
