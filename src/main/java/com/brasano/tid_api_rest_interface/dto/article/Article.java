/*
 * Empty Dto base class that TyreArticle extends; declares no members.
 */
package com.brasano.tid_api_rest_interface.dto.article;

import com.brasano.tid_api_rest_interface.a.Dto;

public class Article implements Dto
{
}
