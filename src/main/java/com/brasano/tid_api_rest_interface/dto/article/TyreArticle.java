/*
 * Final, empty subclass of Article with only a no-argument constructor.
 */
package com.brasano.tid_api_rest_interface.dto.article;

public final class TyreArticle extends Article
{
    public TyreArticle()
    {
    }
}
