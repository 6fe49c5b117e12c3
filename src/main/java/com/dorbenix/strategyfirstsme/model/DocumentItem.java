package com.dorbenix.strategyfirstsme.model;

/**
 * A downloadable document: the name shown in its row and the address it is fetched from.
 */
public class DocumentItem {
    private String documentName;
    private String documentUrl;

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }
}
