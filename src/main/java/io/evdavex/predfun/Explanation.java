/*
 * Ranks explanation scores and picks the strongest positive and the strongest negative ones.
 * getBestExplanations turns NaN into 0.0, drops every non-Double value, sorts the rest ascending
 * by value with ties broken by key, then takes entries from the top end that are zero or above and
 * from the bottom end that are below zero. The result is a LinkedHashMap, so callers see the
 * positive picks first, then the negative ones.
 */
package io.evdavex.predfun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class Explanation {

    /**
     * Returns a LinkedHashMap in ascending value order, with equal values ordered by key, so
     * repeated calls give the same order.
     */
    private static Map sortByValue(Map map) {
        List list = new LinkedList(map.entrySet());
        Collections.sort(list, new Comparator()
        {
            public int compare(Object o1, Object o2) {
                 Map.Entry<String, Double> lhs = (Map.Entry<String, Double>)o1;
                 Map.Entry<String, Double> rhs = (Map.Entry<String, Double>)o2;
                 if(lhs.getValue() < rhs.getValue()){
                     return -1;
                 }
                 if(lhs.getValue() > rhs.getValue()){
                     return 1;
                 }
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });
        Map result = new LinkedHashMap();
        for (int k = 0; k < list.size(); k++) {
            Map.Entry e = (Map.Entry)list.get(k);
            result.put(e.getKey(), e.getValue());
        }
        return result;
    }

    /**
     * Values that are not Double, including null, are left out of the returned map.
     */
    private static Map replaceNanWithZero(Map<String, Double> map){
        Map newMap = new HashMap();
        Iterator iter = map.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
    
            if (entry.getValue() instanceof Double && !((Double) entry.getValue()).isNaN())
                newMap.put(entry.getKey(), entry.getValue());
            else if (entry.getValue() instanceof Double && ((Double) entry.getValue()).isNaN()) 
                newMap.put(entry.getKey(), 0.0);

        }
        return newMap;
    }

    /**
     * Returns up to 2 * numExpl entries. With numExpl 2 and {a:3, b:-1, c:0.5, d:-4}, the sorted
     * order is d, b, c, a; the first loop adds a and c, the second adds d and b, which gives a, c,
     * d, b.
     */
    static HashMap<String, Double> getBestExplanations(Map changes, int numExpl){
        Map targetChange = sortByValue(replaceNanWithZero(changes));
        LinkedHashMap<String, Double> res = new LinkedHashMap<String, Double>();
        ArrayList keys = new ArrayList(targetChange.keySet());
        String curKey;
        int keysSize = keys.size();
        for (int k=0; k<numExpl && k<keysSize; k++){
            // try to return most important features from positive side
            curKey = (String) keys.get(keysSize - k - 1);
            // Zero counts as positive, so a NaN replaced by 0.0 can appear among the positive
            // picks.
            if((Double) targetChange.get(curKey) >= 0)
                res.put(curKey, (Double) targetChange.get(curKey));
        }

        for (int k=0; k<numExpl && k<keysSize; k++){
            // try to return most important features from negative side
            curKey = (String) keys.get(k);
            if ((Double) targetChange.get(curKey) < 0)
                res.put(curKey, (Double) targetChange.get(curKey));
        }
        
        return res;
    }
}
