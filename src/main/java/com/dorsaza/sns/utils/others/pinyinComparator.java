/*
 * Orders CityObj entries by their first code using collation keys from the default-locale
 * Collator; an argument that is not a CityObj fails with ClassCastException.
 */
package com.dorsaza.sns.utils.others;

import com.dorsaza.sns.bean.CityObj;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * 拼音比较器
 *
 *
 */

public class pinyinComparator implements Comparator {

    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Object o1, Object o2) {
        CityObj p1 = (CityObj) o1; // 强制转换
        CityObj p2 = (CityObj) o2;
        CollationKey key1 = collator.getCollationKey(p1.getFirstCode());
        CollationKey key2 = collator.getCollationKey(p2.getFirstCode());
        return key1.compareTo(key2);
    }

}
