/*
 * Answers whether a device id string is on a fixed, built-in list of blocked ids. The list is a
 * constant array created with each instance, and contains walks it in order, returning true at the
 * first exact match. Nothing is loaded or changed at run time, so changing which ids are blocked
 * means editing the array here.
 */
package me.seed4.app.storage

import javax.inject.Inject

class BlockListImpl @Inject constructor(): BlockList {

    /**
     * Holds 70 ids, each written as five lowercase hex groups and kept in ascending order;
     * contains does not rely on that order, since it compares against every entry in turn.
     */
    private val blockedIds: Array<String> = arrayOf(
            "09f9c356-0967-1d8e-b4c9-2fe444342274",
            "0ca6f5db-9886-49f5-0612-b777d0568d30",
            "0f229d6d-91eb-bfb6-6bbc-4f4ab04f2705",
            "0fff7268-a0d4-c9d3-80ce-c064c2a8b071",
            "1cb2aae0-ec49-650f-6e05-f0b9d620e56f",
            "1f355d39-86a9-0378-1b92-6d853c485ce0",
            "20f5583f-7384-60c5-8ccc-5dccb5dbf84e",
            "23c3dee3-53d3-bf49-f881-2d1ef17cdb72",
            "2463437b-9837-decc-36cd-1839aa2f6366",
            "28867665-aa61-be34-50ea-d5f70c678e49",
            "292dc2d0-721e-125b-8f9a-859203bff354",
            "2a19606f-9e18-8348-04a6-123fb6f3ec82",
            "2a646d6a-12b1-8bc4-4c37-731ab8577b82",
            "2b0c7686-0609-dff3-c131-b989f326311a",
            "2baee338-4fba-9246-b9a5-16c755cf71b6",
            "3b02d090-d957-97ff-da6f-40abb6f0980d",
            "3c71aee0-ae8f-f63f-dc70-9b5b0455695a",
            "3d79d1cd-3639-725d-8a3b-83e54f0fced3",
            "3e987011-d70d-5acd-40cd-ce48b71c967a",
            "3f5c3907-932c-4375-b108-6c4a1116426e",
            "409a69d7-7627-e2b5-bc57-9ef65c013d4a",
            "4413d21e-567f-0626-23f3-9d95ef7f9a7c",
            "45c0e326-4a6b-d64b-2b0c-678f9666232a",
            "476e43b8-3267-3d65-46c4-fa3129868bdc",
            "47c0c56d-7f08-bdde-257a-1270b8ccf14f",
            "4e2c2b2f-51fc-f4bd-1332-b80cd0e44eb0",
            "61010f71-59ad-09f4-4163-11220f07bb4a",
            "6899b528-2dc3-bc8f-4bba-6510ab292e96",
            "69986ca3-f686-70a1-bc27-c35e632bb457",
            "6cf12d19-10b3-1881-eed5-ff6634160e45",
            "6e3eebfa-e9d3-e0a5-5622-063f8a790dc9",
            "7180680c-7837-b020-fb94-73b6776074ec",
            "734dff8d-02a1-1d25-462a-43b0f64b69b2",
            "7a2fb2c9-63e9-cfeb-f331-5ddb08ef72d5",
            "7eb8f468-3314-3e77-74df-79f47ebcc78e",
            "839a6536-cfe8-6c19-62ef-5ab012e5eabb",
            "8787350e-9397-54a7-6073-6fa82c520c27",
            "8abfbb62-9eaa-a4a7-9b45-e16809d6ff40",
            "90729448-b6d1-bb2b-cb7f-77afa455fee1",
            "93e49f8b-a540-4b30-5746-0e09b91283e1",
            "9c4e8447-792e-f0df-7861-12145704be29",
            "9d7fdb09-0537-a3e7-e952-c4586fd259a1",
            "a257a18a-533c-0bcb-6c94-f3644d52b7f8",
            "a824c41e-6b14-2504-5706-a8591a1a600e",
            "a954cb71-4a58-950a-b608-a0b35d4ab0e8",
            "aae2018c-2fab-b3de-76be-12d49971922e",
            "af947ac7-2edc-460a-dbf0-e0c49877a6c2",
            "b0804da2-4f71-0502-ada6-d87aaa61b0fc",
            "ba263649-5085-d656-fd59-65cd0089fb24",
            "bfa39186-1097-b895-9902-e69754e58ea9",
            "c2e01ba1-e654-06ff-b946-3f76ae0b0a0b",
            "c3764faf-86bb-e49b-e054-0c22d1b20ac0",
            "c538a1f8-c644-105e-1d4a-5de16a4b91af",
            "c87663ac-81a5-4ade-9f75-180d3283de32",
            "cd154d84-5e13-dea1-0f91-c1a2843af9f4",
            "d70d0c08-3006-7416-d9bc-3c2554109766",
            "dcf49aef-f88a-b65c-c492-b934b16f7514",
            "de6d06bb-0cff-a4f1-53b4-81ae9181b631",
            "de834677-04f2-fc8e-6c94-67a2b4cc243d",
            "e185e9d3-4e59-adda-17f1-641264912fac",
            "e4907dbd-0b97-81de-b239-11f9a31c18eb",
            "e8843af8-69b4-ba21-0ae5-fb89e42247b5",
            "ee876061-1847-16ba-1966-485ca674c84d",
            "f0ebd79a-535f-0dad-843e-4741c49671d8",
            "f114f3b5-ccca-96a3-5551-6d637ca406cb",
            "f9c573c9-fb02-f008-9b73-5622347b86ea",
            "fb00d1f5-7bd7-36a4-af64-57e33f9e4c47",
            "fb1a5606-d066-346d-508e-6c70422e6e3a",
            "fb76005e-8094-8452-be8f-0c7b3f06c5ba",
            "fe3a1a95-f39c-5553-9236-0522e3fad9ee")

    /**
     * Comparison is exact and case-sensitive, so an id given in uppercase or with surrounding
     * spaces does not match, and an empty string returns false. A miss costs a full pass over all
     * 70 entries before returning false; a hit on the first entry returns after a single
     * comparison.
     */
    override fun contains(device: String): Boolean {
        for (id in blockedIds) {
            // Kotlin == on strings calls equals, so this compares characters, not object identity.
            if (device == id) {
                return true
            }
        }
        // Reached only after every entry has been compared and none matched.
        return false
    }
}
