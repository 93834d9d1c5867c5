/*
 * Builds a lookup from code strings to identifier strings. The table is filled once, in the
 * constructor, and handed out through a single getter. The boolean constructor picks between two
 * hard-coded tables, and the no-argument constructor always takes the full one. Each instance gets
 * its own new HashMap, so two instances never share a table.
 */
package com.galririo.threesixty.seoshop;

import java.util.HashMap;
import java.util.Map;

public class LidCode {

    /**
     * Set only by initData or initTestData. Lookups are exact string matches, so a key with a
     * different number of digits, or with surrounding spaces, finds nothing.
     */
    private Map<String, String> ledenvariants;

    /**
     * Behaves the same as LidCode(false).
     */
    public LidCode() {
        initData();
    }

    /**
     * true selects the ten-entry test table and false the full table. Nothing else differs between
     * the two kinds of instance.
     */
    public LidCode(boolean isTest){
        if(isTest){
            initTestData();
        }else{
            initData();
        }
    }

    /**
     * Returns the live map, not a copy, so a caller that puts or removes entries changes this
     * instance's table for every later reader.
     */
    public Map<String, String> getLedenvariants() {
        return ledenvariants;
    }

    /**
     * Every key here is seven digits and every value eight digits, and no key repeats, so no put
     * overwrites an earlier one. For example, get("1501000") returns "83421968", while a key that
     * is not listed returns null.
     */
    private void initData(){
        ledenvariants = new HashMap<>();
        ledenvariants.put("1501000","83421968");
        ledenvariants.put("1503300","81631835");
        ledenvariants.put("1506600","81627050");
        ledenvariants.put("1510700","81643658");
        ledenvariants.put("1808500","83422148");
        ledenvariants.put("1808600","83422184");
        ledenvariants.put("1808700","83422187");
        ledenvariants.put("1808800","83422193");
        ledenvariants.put("1808900","83422226");
        ledenvariants.put("1809000","83422235");
        ledenvariants.put("1809200","83422241");
        ledenvariants.put("1809300","83422247");
        ledenvariants.put("1809400","83422253");
        ledenvariants.put("1809600","83422259");
        ledenvariants.put("1809700","83422268");
        ledenvariants.put("1809800","83422274");
        ledenvariants.put("1809900","83422277");
        ledenvariants.put("1810000","83422283");
        ledenvariants.put("1810100","83422295");
        ledenvariants.put("1810200","83422298");
        ledenvariants.put("1825100","83422304");
        ledenvariants.put("2516000","83422307");
        ledenvariants.put("2516100","83422310");
        ledenvariants.put("2516200","83422325");
        ledenvariants.put("2516300","83422922");
        ledenvariants.put("2678700","83422925");
        ledenvariants.put("4069500","83422928");
        ledenvariants.put("4431100","83422934");
        ledenvariants.put("5009800","83422943");
        ledenvariants.put("5010500","83422946");
        ledenvariants.put("5012000","83422949");
        ledenvariants.put("5301000","83423381");
        ledenvariants.put("5303400","83423390");
        ledenvariants.put("5306700","83423393");
        ledenvariants.put("5310800","83423396");
        ledenvariants.put("5608600","83423399");
        ledenvariants.put("5608700","83423402");
        ledenvariants.put("5608800","83423405");
        ledenvariants.put("5608900","83423408");
        ledenvariants.put("5609000","83423411");
        ledenvariants.put("5609100","83423414");
        ledenvariants.put("5609300","83423417");
        ledenvariants.put("5609400","83423420");
        ledenvariants.put("5609500","83423423");
        ledenvariants.put("5609700","83423429");
        ledenvariants.put("5609800","83423453");
        ledenvariants.put("5609900","83423456");
        ledenvariants.put("5610000","83423462");
        ledenvariants.put("5610100","83423465");
        ledenvariants.put("5610200","83423468");
        ledenvariants.put("5610300","83423471");
        ledenvariants.put("5625200","83423474");
        ledenvariants.put("6316100","83423477");
        ledenvariants.put("6316200","83423480");
        ledenvariants.put("6316300","83423486");
        ledenvariants.put("6316400","83423489");
        ledenvariants.put("6478800","83423495");
        ledenvariants.put("7869600","83423498");
        ledenvariants.put("8231200","83423624");
        ledenvariants.put("8809900","83423627");
        ledenvariants.put("8810600","83423639");
    }

    /**
     * Keys here are six digits and values nine, so the key sets of the two tables do not overlap.
     * For example, get("150100") returns "222211541", but get("1501000") returns null in the test
     * table.
     */
    private void initTestData(){
        ledenvariants = new HashMap<>();
        ledenvariants.put("180860","222210019");
        ledenvariants.put("180880","222211028");
        ledenvariants.put("150100","222211541");
        ledenvariants.put("180870","222211839");
        ledenvariants.put("251620","222212597");
        ledenvariants.put("180890","222213067");
        ledenvariants.put("180900","222213623");
        ledenvariants.put("180920","222213788");
        ledenvariants.put("180930","222214322");
        ledenvariants.put("180940","222214740");
    }
}
