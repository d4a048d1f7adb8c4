/*
 * Response carrying one MottoData and a list of them, with value semantics at both levels. equals
 * and hashCode follow the canEqual pattern: each compares or hashes the inherited response part
 * first, then data, then dataList, and treats two nulls as equal. MottoData repeats the same
 * scheme over its id, author and content strings, so equal mottos also hash alike inside dataList
 * comparisons.
 */
package com.gartetro.keep.data.model.training;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

public class MottoEntity extends CommonResponse {
    private MottoData data;

    private List<MottoData> dataList;

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof MottoEntity))
            return false;

        MottoEntity temp = (MottoEntity) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!temp.canEqual(this))
            return false;

        // Inherited response fields are compared through the superclass before this class's own
        // fields.
        if (!super.equals(o))
            return false;

        MottoData nData = this.getData();
        MottoData nTemp = temp.getData();
        // Null-safe check: two nulls count as equal, while one null counts as unequal.
        if (nData != null ? !nData.equals(nTemp) : nTemp != null)
            return false;

        List<MottoData> dataList = this.getDataList();
        List<MottoData> compDataList = temp.getDataList();
        if (dataList != null ? !dataList.equals(compDataList) : compDataList != null)
            return false;

        return true;
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof MottoEntity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Starting from the superclass hash lets inherited state feed in, which keeps hashCode
        // consistent with equals.
        result = result * PRIME + super.hashCode();

        MottoData data = this.getData();
        // A null field contributes 0, so with both fields null the result is (59 + super hash) *
        // 59 * 59.
        result = result * PRIME + (data == null ? 0 : data.hashCode());
        List<MottoData> dataList = this.getDataList();
        result = result * PRIME + (dataList == null ? 0 : dataList.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Text is built from the getters, so a null field prints as null.
        return "MottoEntity(" +
                "data=" + this.getData() +
                ", dataList=" + this.getDataList() +
                ")";
    }

    public MottoData getData() {
        return data;
    }

    public List<MottoData> getDataList() {
        return dataList;
    }

    public static class MottoData {
        private String _id;

        private String author;

        private String content;

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;

            if (!(o instanceof MottoData))
                return false;

            MottoData temp = (MottoData) o;
            if (!temp.canEqual(this))
                return false;

            String id = this.getId();
            String compId = temp.getId();
            if (id != null ? !id.equals(compId) : compId != null)
                return false;

            String author = this.getAuthor();
            String compAuthor = temp.getAuthor();
            if (author != null ? !author.equals(compAuthor) : compAuthor != null)
                return false;

            String content = this.getContent();
            String compContent = temp.getContent();
            if (content != null ? !content.equals(compContent) : compContent != null) {
                return false;
            }

            return true;
        }

        protected boolean canEqual(Object other) {
            return other instanceof MottoData;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;

            String id = this.getId();
            // Worked example: with id, author and content all null, the hash goes 1*59=59, then
            // 59*59=3481, then 3481*59=205379.
            result = result * PRIME + (id == null ? 0 : id.hashCode());
            String author = this.getAuthor();
            result = result * PRIME + (author == null ? 0 : author.hashCode());
            String content = this.getContent();
            result = result * PRIME + (content == null ? 0 : content.hashCode());

            return result;
        }

        @Override
        public String toString() {
            return "MottoEntity.MottoData(" +
                    "_id=" + this.getId() +
                    ", author=" + this.getAuthor() +
                    ", content=" + this.getContent() +
                    ")";
        }

        /**
         * Returns the _id field; equals, hashCode and toString all read it through this getter.
         */
        public String getId() {
            return _id;
        }

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }
    }
}
