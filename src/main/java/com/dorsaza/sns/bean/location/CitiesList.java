/*
 * Holds the hot cities and the letter-grouped cities, and derives a header-label list and an index
 * list from them for an indexed city list.
 */
package com.dorsaza.sns.bean.location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class CitiesList implements Serializable{


    private List<City> hot_city;
    private RankCities city_character;

    public List<City> getHot_city() {
        return hot_city;
    }

    public void setHot_city(List<City> hot_city) {
        this.hot_city = hot_city;
    }

    public RankCities getCity_character() {
        return city_character;
    }

    public void setCity_character(RankCities city_character) {
        this.city_character = city_character;
    }

    /**
     * Starts with three fixed labels, then adds each city's getCharacter value. There is one entry
     * per city, not per distinct letter. For example, two cities under A and one under B give "#",
     * "定位", "热门" followed by three characters.
     */
    public List<String> getHeadList(){
        List<String> charList = new ArrayList<>();
        charList.add("#");
        charList.add("定位");
        charList.add("热门");
        if(city_character.getAll() != null && city_character.getAll().size() != 0){
            for (City city : city_character.getAll()) {
                charList.add(city.getCharacter());
            }
        }
        return charList;
    }

    /**
     * Builds 0 and 1, then 2+i for each city that getAll returns. With three cities the result is
     * [0, 1, 2, 3, 4].
     */
    public List<Integer> getIndexList(){
        List<Integer> indexList = new ArrayList<>();
        indexList.add(0);
        indexList.add(1);
        if (city_character.getAll() != null) {
            for (int i = 0; i < city_character.getAll().size(); i++){
                indexList.add(2 + i);
            }
        }
        return indexList;
    }

}
