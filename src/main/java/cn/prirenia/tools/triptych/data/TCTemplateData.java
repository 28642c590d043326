/*
 * Builds the fixed list of seven cover templates. Each pairs a template drawable with a cover
 * drawable and a list of text items giving the text, font name, file name and URL, size, color and
 * offset fields, with optional stroke, italic, vertical, gravity, line spacing and span settings.
 * Every call builds new objects, so callers can change what they get without affecting later
 * calls.
 */
package cn.prirenia.tools.triptych.data;

import cn.prirenia.tools.R;

import java.util.ArrayList;
import java.util.List;

public class TCTemplateData {

    /**
     * The list order is the template order: index i is item i below, so moving a block changes the
     * order callers see.
     */
    public static List<TCTemplateItemData> makeTemplateList() {
        final List<TCTemplateItemData> itemList = new ArrayList<>();

        // Template 0 places both items with top and right values. The second line sits lower (57
        // against 6) and is smaller (16 against 30).
        final TCTemplateItemData item0 = new TCTemplateItemData();
        item0.tempImageRes = R.drawable.tc_template_changjinhu;
        item0.coverImageRes = R.drawable.tc_cover_changjinbu;
        item0.textList = new ArrayList<>();
        final TCTextItemData textItem00 = new TCTextItemData();
        textItem00.text = "长津湖";
        textItem00.fontName = "HuXiaoBoKuHei";
        // In every entry the file name equals the last path segment of its URL, so change the two
        // together when swapping a font. The seventeen text items use only six distinct font
        // files, several of them shared between templates.
        textItem00.fontFileName = "kuheiti.ttf";
        textItem00.fontUrl = "https://cdn.example/font/kuheiti.ttf";
        textItem00.fontSize = 30;
        textItem00.textColor = "#F12525";
        textItem00.top = 6;
        textItem00.right = 15;
        item0.textList.add(textItem00);
        final TCTextItemData textItem01 = new TCTextItemData();
        textItem01.text = "如今繁华盛世，如你所想";
        textItem01.fontName = "HuXiaoBo-NanShen";
        textItem01.fontFileName = "nanshenti.otf";
        textItem01.fontUrl = "https://cdn.example/font/nanshenti.otf";
        textItem01.fontSize = 16;
        textItem01.textColor = "#FFFFFF";
        textItem01.top = 57;
        textItem01.right = 22;
        item0.textList.add(textItem01);
        itemList.add(item0);

        final TCTemplateItemData item1 = new TCTemplateItemData();
        item1.tempImageRes = R.drawable.tc_template_fanghua;
        item1.coverImageRes = R.drawable.tc_cover_fanghua;
        item1.textList = new ArrayList<>();
        final TCTextItemData textItem10 = new TCTextItemData();
        textItem10.text = "芳华";
        // Only this title sets vertical to true. textItem50, textItem60 and textItem61 set it to
        // false explicitly, and the rest leave the field at its default.
        textItem10.vertical = true;
        textItem10.fontName = "xiaowei";
        textItem10.fontFileName = "xiaoweiti.otf";
        textItem10.fontUrl = "https://cdn.example/font/xiaoweiti.otf";
        textItem10.fontSize = 24;
        textItem10.textColor = "#78C734";
        textItem10.left = 10;
        textItem10.bottom = 30;
        item1.textList.add(textItem10);

        final TCTextItemData textItem11 = new TCTextItemData();
        textItem11.text = "每个人心中都有一段属于自己的芳华";
        textItem11.fontName = "xiaowei";
        textItem11.fontFileName = "xiaoweiti.otf";
        textItem11.fontUrl = "https://cdn.example/font/xiaoweiti.otf";
        textItem11.fontSize = 10;
        textItem11.textColor = "#FFFFFF";
        textItem11.bottom = 6;
        // The subtitle sets centerX with only a bottom value and no left or right offset, and
        // textItem41 follows the same pattern.
        textItem11.centerX = true;
        item1.textList.add(textItem11);
        itemList.add(item1);

        final TCTemplateItemData item2 = new TCTemplateItemData();
        item2.tempImageRes = R.drawable.tc_template_03;
        item2.coverImageRes = R.drawable.tc_cover_03;
        item2.textList = new ArrayList<>();
        final TCTextItemData textItem20 = new TCTextItemData();
        textItem20.text = "你会被人";
        textItem20.fontName = "AlibabaPuHuiTi_2_105_Heavy";
        textItem20.fontFileName = "alibaba-puhuiti-heavy.ttf";
        textItem20.fontUrl = "https://cdn.example/font/alibaba-puhuiti-heavy.ttf";
        textItem20.fontSize = 42;
        textItem20.textColor = "#000000";
        // The stroke width of 2 equals TCConstants.DEFAULT_STROKE_WIDTH but is written as a
        // literal here and in template 4, so changing the constant leaves these entries unchanged.
        textItem20.strokeWidth = 2;
        textItem20.strokeColor = "#ffffff";
        textItem20.left = 21;
        textItem20.top = 15;
        textItem20.italic = true;
        item2.textList.add(textItem20);

        final TCTextItemData textItem21 = new TCTextItemData();
        textItem21.text = "洗脑吗？";
        textItem21.fontName = "AlibabaPuHuiTi_2_105_Heavy";
        textItem21.fontFileName = "alibaba-puhuiti-heavy.ttf";
        textItem21.fontUrl = "https://cdn.example/font/alibaba-puhuiti-heavy.ttf";
        textItem21.fontSize = 42;
        textItem21.textColor = "#F32424";
        textItem21.strokeWidth = 2;
        textItem21.strokeColor = "#ffffff";
        // This line repeats the first line's font, size, stroke and italic settings. It differs
        // only in color and in being placed by bottom and right instead of left and top.
        textItem21.bottom = 19;
        textItem21.right = 16;
        textItem21.italic = true;
        item2.textList.add(textItem21);
        itemList.add(item2);

        final TCTemplateItemData item3 = new TCTemplateItemData();
        item3.tempImageRes = R.drawable.tc_template_04;
        item3.coverImageRes = R.drawable.tc_cover_04;
        item3.textList = new ArrayList<>();
        final TCTextItemData textItem30 = new TCTextItemData();
        textItem30.text = "20年";
        textItem30.fontName = "SourceHanSerifSC-Bold";
        textItem30.fontFileName = "sc-songti-bold.otf";
        textItem30.fontUrl = "https://cdn.example/font/sc-songti-bold.otf";
        textItem30.fontSize = 32;
        textItem30.textColor = "#ffffff";
        // Template 3 sets four items in one font over two rows. At top 30, one item is 53 in from
        // the left and the other 53 in from the right. At top 80, the pair starts at left 84 and
        // left 156.
        textItem30.left = 53;
        textItem30.top = 30;
        item3.textList.add(textItem30);

        final TCTextItemData textItem31 = new TCTextItemData();
        textItem31.text = "中国电商史";
        textItem31.fontName = "SourceHanSerifSC-Bold";
        textItem31.fontFileName = "sc-songti-bold.otf";
        textItem31.fontUrl = "https://cdn.example/font/sc-songti-bold.otf";
        textItem31.fontSize = 32;
        textItem31.textColor = "#FBF313";
        textItem31.right = 53;
        textItem31.top = 30;
        item3.textList.add(textItem31);

        final TCTextItemData textItem32 = new TCTextItemData();
        textItem32.text = "普通人";
        textItem32.fontName = "SourceHanSerifSC-Bold";
        textItem32.fontFileName = "sc-songti-bold.otf";
        textItem32.fontUrl = "https://cdn.example/font/sc-songti-bold.otf";
        textItem32.fontSize = 22;
        textItem32.textColor = "#FBF313";
        textItem32.left = 84;
        textItem32.top = 80;
        item3.textList.add(textItem32);

        final TCTextItemData textItem33 = new TCTextItemData();
        textItem33.text = "还有机会吗？";
        textItem33.fontName = "SourceHanSerifSC-Bold";
        textItem33.fontFileName = "sc-songti-bold.otf";
        textItem33.fontUrl = "https://cdn.example/font/sc-songti-bold.otf";
        textItem33.fontSize = 22;
        textItem33.textColor = "#ffffff";
        textItem33.left = 156;
        textItem33.top = 80;
        item3.textList.add(textItem33);
        itemList.add(item3);

        final TCTemplateItemData item4 = new TCTemplateItemData();
        item4.tempImageRes = R.drawable.tc_template_kuangbiao;
        item4.coverImageRes = R.drawable.tc_cover_kuangbiao;
        // The template is added to the list before its text items are filled in, which works
        // because the list holds the same object, so the later additions still appear. Templates 5
        // and 6 are built in the same order.
        itemList.add(item4);

        item4.textList = new ArrayList<>();
        final TCTextItemData textItem40 = new TCTextItemData();
        textItem40.text = "《狂飙》";
        textItem40.fontName = "AlibabaPuHuiTi_2_105_Heavy";
        textItem40.fontFileName = "alibaba-puhuiti-heavy.ttf";
        textItem40.fontUrl = "https://cdn.example/font/alibaba-puhuiti-heavy.ttf";
        textItem40.fontSize = 22;
        textItem40.textColor = "#FFFFFF";
        textItem40.strokeWidth = 2;
        textItem40.strokeColor = "#000000";
        textItem40.left = 0;
        textItem40.top = 0;
        textItem40.italic = true;
        item4.textList.add(textItem40);

        final TCTextItemData textItem41 = new TCTextItemData();
        // The embedded newline splits this text into two lines, and this is the only item that
        // sets textGravity.
        textItem41.text = "我把你当个聪明人\n你不要用对傻瓜的方式对我";
        textItem41.textGravity = 1;
        textItem41.fontName = "HappyZcool-2016";
        textItem41.fontFileName = "kuaileti.ttf";
        textItem41.fontUrl = "https://cdn.example/font/kuaileti.ttf";
        textItem41.fontSize = 18;
        textItem41.textColor = "#EFEA12";
        textItem41.strokeWidth = 2;
        textItem41.strokeColor = "#000000";
        textItem41.centerX = true;
        textItem41.bottom = 0;
        textItem41.italic = true;
        item4.textList.add(textItem41);

        final TCTemplateItemData item5 = new TCTemplateItemData();
        item5.tempImageRes = R.drawable.tc_template_liulangdiqiu;
        item5.coverImageRes = R.drawable.tc_cover_liulangdiqiu;
        itemList.add(item5);
        item5.textList = new ArrayList<>();
        final TCTextItemData textItem50 = new TCTextItemData();
        textItem50.text = "《流浪地球2》";
        textItem50.vertical = false;
        textItem50.fontName = "xiaowei";
        textItem50.fontFileName = "xiaoweiti.otf";
        textItem50.fontUrl = "https://cdn.example/font/xiaoweiti.otf";
        textItem50.fontSize = 27;
        textItem50.textColor = "#1BA6FF";
        // Zero offsets recur across templates: this title uses right 0 and top 0, textItem40 uses
        // left 0 and top 0, and textItem60 uses right 0 and bottom 0.
        textItem50.right = 0;
        textItem50.top = 0;
        item5.textList.add(textItem50);

        final TCTextItemData textItem51 = new TCTextItemData();
        textItem51.text = "弹指间湮灭我";
        textItem51.fontName = "HuXiaoBo-NanShen";
        textItem51.fontFileName = "nanshenti.otf";
        textItem51.fontUrl = "https://cdn.example/font/nanshenti.otf";
        textItem51.fontSize = 14;
        textItem51.textColor = "#FFFFFF";
        textItem51.left = 15;
        textItem51.bottom = 25;
        // Each span carries a start, an end, a color and a size for part of the text. Both spans
        // fall inside their strings (six and eight characters long) and reuse the title's color
        // #1BA6FF. Their size of 20 against the base 14 equals TCConstants.DEFAULT_TEXT_SIZE but
        // is written as a literal.
        final TCTextSpan textSpan0 = new TCTextSpan();
        textSpan0.start = 3;
        textSpan0.end = 5;
        textSpan0.setTextColor("#1BA6FF");
        textSpan0.setTextSize(20);
        textItem51.textSpan = textSpan0;
        item5.textList.add(textItem51);

        final TCTextItemData textItem52 = new TCTextItemData();
        textItem52.text = "但命运打不败活着";
        textItem52.fontName = "HuXiaoBo-NanShen";
        textItem52.fontFileName = "nanshenti.otf";
        textItem52.fontUrl = "https://cdn.example/font/nanshenti.otf";
        textItem52.fontSize = 14;
        textItem52.textColor = "#FFFFFF";
        textItem52.left = 90;
        textItem52.bottom = 0;
        final TCTextSpan textSpan1 = new TCTextSpan();
        textSpan1.start = 1;
        textSpan1.end = 3;
        textSpan1.setTextColor("#1BA6FF");
        textSpan1.setTextSize(20);
        textItem52.textSpan = textSpan1;
        item5.textList.add(textItem52);

        final TCTemplateItemData item6 = new TCTemplateItemData();
        item6.tempImageRes = R.drawable.tc_template_santi;
        item6.coverImageRes = R.drawable.tc_cover_santi;
        itemList.add(item6);

        item6.textList = new ArrayList<>();
        final TCTextItemData textItem60 = new TCTextItemData();
        textItem60.text = "三体";
        textItem60.vertical = false;
        textItem60.fontName = "AlibabaPuHuiTi_2_105_Heavy";
        textItem60.fontFileName = "alibaba-puhuiti-heavy.ttf";
        textItem60.fontUrl = "https://cdn.example/font/alibaba-puhuiti-heavy.ttf";
        textItem60.fontSize = 25;
        textItem60.textColor = "#ffffff";
        textItem60.right = 0;
        textItem60.bottom = 0;
        item6.textList.add(textItem60);

        final TCTextItemData textItem61 = new TCTextItemData();
        // Four lines separated by newlines, with a space between characters, and this is the only
        // item that sets lineSpacing.
        textItem61.text = "凌 晨\n三 点 到 五 点 \n整 个 宇 宙 \n将 为 你 闪 烁";
        textItem61.lineSpacing = 7;
        textItem61.vertical = false;
        textItem61.fontName = "xiaowei";
        textItem61.fontFileName = "xiaoweiti.otf";
        textItem61.fontUrl = "https://cdn.example/font/xiaoweiti.otf";
        textItem61.fontSize = 15;
        textItem61.textColor = "#ffffff";
        textItem61.left = 30;
        textItem61.top = 15;
        item6.textList.add(textItem61);

        // Fields not set above keep whatever defaults TCTextItemData declares.
        return itemList;
    }

}
