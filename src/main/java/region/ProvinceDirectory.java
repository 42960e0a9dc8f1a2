/*
 * Builds a fixed set of 32 province-level regions, each with a full name and a one-character
 * abbreviation, links bordering regions through Province.addNeighbor, and answers lookups by name.
 * All setup happens in the constructor: the Province objects are created, linked in chained calls,
 * and only then stored in the set that findProvince scans. findProvince never returns null; an
 * empty or unknown name yields a new Province with empty fields, which callers can detect with
 * isValid.
 */
package region;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ProvinceDirectory {
    /**
     * Filled once in the constructor; no other code in the class adds or removes entries, and
     * membership is by object identity.
     */
    private final Set<Province> provinces = new HashSet<>(32);

    public ProvinceDirectory() {
        Province beijing = new Province("北京市", "京");
        Province tianjin = new Province("天津市", "津");
        Province shanxi = new Province("山西省", "晋");
        Province hebei = new Province("河北省", "冀");
        Province neimenggu = new Province("内蒙古自治区", "蒙");
        Province liaoning = new Province("辽宁省", "辽");
        Province jilin = new Province("吉林省", "吉");
        Province heilongjiang = new Province("黑龙江省", "黑");
        Province shanghai = new Province("上海市", "沪");
        Province jiangsu = new Province("江苏省", "苏");
        Province zhejiang = new Province("浙江省", "浙");
        Province anhui = new Province("安徽省", "皖");
        Province fujian = new Province("福建省", "闽");
        Province jiangxi = new Province("江西省", "赣");
        Province shandong = new Province("山东省", "鲁");
        Province henan = new Province("河南省", "豫");
        Province hubei = new Province("湖北省", "鄂");
        Province hunan = new Province("湖南省", "湘");
        Province guangdong = new Province("广东省", "粤");
        Province guangxi = new Province("广西壮族自治区", "桂");
        Province hainan = new Province("海南省", "琼");
        Province chongqing = new Province("重庆市", "渝");
        Province sichuan = new Province("四川省", "川");
        Province guizhou = new Province("贵州省", "贵");
        Province yunnan = new Province("云南省", "云");
        Province xizang = new Province("西藏自治区", "藏");
        Province shaanxi = new Province("陕西省", "陕");
        Province gansu = new Province("甘肃省", "甘");
        Province qinghai = new Province("青海省", "青");
        Province ningxia = new Province("宁夏回族自治区", "宁");
        Province xinjiang = new Province("新疆维吾尔自治区", "新");
        // 台湾省 is never passed to addNeighbor, so its neighbour set stays empty, but findProvince
        // can still return it.
        Province taiwan = new Province("台湾省", "台");
        // Each addNeighbor returns the receiver, so every argument in a chain is linked to
        // xinjiang, and each link is mirrored: afterwards xizang's neighbours also include
        // xinjiang.
        xinjiang.addNeighbor(xizang)
                .addNeighbor(qinghai)
                .addNeighbor(gansu)
                .addNeighbor(neimenggu);

        xizang.addNeighbor(qinghai)
                .addNeighbor(sichuan)
                .addNeighbor(yunnan);

        qinghai.addNeighbor(gansu)
                .addNeighbor(sichuan)
                .addNeighbor(shanxi);

        gansu.addNeighbor(neimenggu)
                .addNeighbor(shaanxi)
                .addNeighbor(sichuan)
                .addNeighbor(chongqing)
                .addNeighbor(ningxia);

        // Links made earlier are skipped by addNeighbor's contains check, so gansu here changes
        // nothing because the gansu chain above already linked ningxia. The same holds for
        // liaoning in the jilin chain and shandong in the hebei chain.
        ningxia.addNeighbor(shaanxi).addNeighbor(gansu);

        neimenggu.addNeighbor(heilongjiang)
                .addNeighbor(jilin)
                .addNeighbor(liaoning)
                .addNeighbor(hebei)
                .addNeighbor(beijing)
                .addNeighbor(tianjin)
                .addNeighbor(shanxi)
                .addNeighbor(shaanxi)
                .addNeighbor(ningxia);

        shaanxi.addNeighbor(shanxi)
                .addNeighbor(henan)
                .addNeighbor(hubei)
                .addNeighbor(chongqing)
                .addNeighbor(sichuan);

        sichuan.addNeighbor(yunnan)
                .addNeighbor(guizhou)
                .addNeighbor(chongqing);

        yunnan.addNeighbor(guizhou).addNeighbor(guangxi);

        guizhou.addNeighbor(hunan)
                .addNeighbor(guangxi)
                .addNeighbor(chongqing)
                .addNeighbor(hubei);

        chongqing.addNeighbor(hubei).addNeighbor(hunan);

        hubei.addNeighbor(hunan).addNeighbor(henan).addNeighbor(anhui).addNeighbor(jiangxi);

        hunan.addNeighbor(jiangxi).addNeighbor(guangxi).addNeighbor(guangdong);

        guangxi.addNeighbor(guangdong).addNeighbor(hainan);

        guangdong.addNeighbor(hainan).addNeighbor(fujian).addNeighbor(jiangxi);

        jiangxi.addNeighbor(fujian).addNeighbor(anhui).addNeighbor(zhejiang);

        fujian.addNeighbor(zhejiang);

        zhejiang.addNeighbor(shanghai).addNeighbor(anhui).addNeighbor(jiangsu);

        anhui.addNeighbor(jiangsu).addNeighbor(shanghai).addNeighbor(shandong);

        jiangsu.addNeighbor(shandong).addNeighbor(shanghai);

        shandong.addNeighbor(hebei).addNeighbor(beijing).addNeighbor(tianjin);

        shanxi.addNeighbor(hebei).addNeighbor(henan);

        hebei.addNeighbor(beijing).addNeighbor(tianjin).addNeighbor(shandong).addNeighbor(liaoning);

        beijing.addNeighbor(tianjin).addNeighbor(liaoning).addNeighbor(shandong);

        liaoning.addNeighbor(jilin);

        jilin.addNeighbor(liaoning).addNeighbor(heilongjiang);

        // Registration comes after linking. The set holds the same objects that were linked, so
        // this order leaves the graph unchanged and only decides what findProvince can see.
        addProvinces(beijing, tianjin, shanxi, hebei, neimenggu, liaoning, jilin, heilongjiang,
                shanghai, jiangsu, zhejiang, anhui, fujian, jiangxi, shandong, henan, hubei, hunan,
                guangdong, guangxi, hainan, chongqing, sichuan, guizhou, yunnan, xizang, shaanxi,
                gansu, qinghai, ningxia, xinjiang, taiwan);
    }

    /**
     * The varargs go straight into the set; passing the same object twice stores it once.
     */
    private void addProvinces(Province... items) {
        provinces.addAll(Arrays.asList(items));
    }

    /**
     * Returns the first stored province whose full name contains the query after every 省 has been
     * removed from it. Set iteration order is unspecified, so when several names match, which one
     * comes back is not fixed.
     */
    public Province findProvince(String name) {
        if (TextUtils.isEmpty(name)) {
            // Both null and an empty string land here; the placeholder's isValid() is false, and a
            // new object is built on every call.
            return new Province("", "");
        } else {
            // Example: "广东省" becomes "广东", which is contained in "广东省". A query of just "省"
            // becomes empty, and since every string contains "", the first province iterated is
            // returned.
            name = name.replace("省", "");
            for (Province province : provinces) {
                // This is substring matching: "西" matches 山西省, 陕西省, 江西省, 广西壮族自治区 and 西藏自治区, so a
                // short query gives a result that depends on iteration order.
                if (province.name.contains(name)) {
                    return province;
                }
            }
            return new Province("", "");
        }
    }
}
