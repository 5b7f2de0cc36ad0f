/*
 * Groups a category list, two Banner lists and three RecommendList values into one Serializable
 * object. Each field stays null until its setter runs, so callers should check before use.
 */
package com.dorsaza.sns.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or renaming
 * fields breaks reading older serialized forms, and serializing fails if non-null lists hold
 * non-serializable elements.
 */
public class HomeData implements Serializable {

    private List<HomeCate> category_list ;
    /**
     * Getter and setter names are built from these field names, spelling and underscores included.
     */
    private List<Banner> baner_list_1 ; // 电影
    private List<Banner> baner_list_2 ; // banner 2
    private RecommendList recommend_info_1 ; // 热映电影1
    private RecommendList recommend_info_2 ; // 热映电影2
    private RecommendList recommend_info_3 ; // 即将上映电影


    public List<HomeCate> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<HomeCate> category_list) {
        this.category_list = category_list;
    }

    public List<Banner> getBaner_list_1() {
        return baner_list_1;
    }

    public void setBaner_list_1(List<Banner> baner_list_1) {
        this.baner_list_1 = baner_list_1;
    }

    public List<Banner> getBaner_list_2() {
        return baner_list_2;
    }

    public void setBaner_list_2(List<Banner> baner_list_2) {
        this.baner_list_2 = baner_list_2;
    }

    public RecommendList getRecommend_info_1() {
        return recommend_info_1;
    }

    public void setRecommend_info_1(RecommendList recommend_info_1) {
        this.recommend_info_1 = recommend_info_1;
    }

    public RecommendList getRecommend_info_2() {
        return recommend_info_2;
    }

    public void setRecommend_info_2(RecommendList recommend_info_2) {
        this.recommend_info_2 = recommend_info_2;
    }

    public RecommendList getRecommend_info_3() {
        return recommend_info_3;
    }

    public void setRecommend_info_3(RecommendList recommend_info_3) {
        this.recommend_info_3 = recommend_info_3;
    }
}
