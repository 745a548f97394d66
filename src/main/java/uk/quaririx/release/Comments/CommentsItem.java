/*
 * Holds one comment as plain strings: its author, creation date, text, its own id, the id of the
 * comment it answers and the id of the item it belongs to. Implementing Serializable lets it be
 * stored in an Intent extra or Bundle.
 */
package uk.quaririx.release.Comments;

import java.io.Serializable;

public class CommentsItem implements Serializable
{
    private String author;
    private String createddate;
    private String content;
    private String id;
    private String parent_id;
    private String itemId;

    /**
     * The arguments are stored in this order exactly as given, with no checks. The date keeps
     * whatever text form the caller supplies.
     */
    public CommentsItem(String author,String createddate,String content,String id,String parent_id,String itemId) {
        this.author = author;
        this.createddate = createddate;
        this.content = content;
        this.id = id;
        this.parent_id = parent_id;
        this.itemId = itemId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreatedDate(String createddate) {
        this.createddate = createddate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreatedDate() {
        return createddate;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parent_id;
    }

    public String getItemId() {
        return itemId;
    }
}
